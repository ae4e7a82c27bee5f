package com.valmebex.ogm.ui.creation;

import android.app.Activity;
import android.content.Intent;

import onactivityresult.internal.IOnActivityResult;

public class StepImageFragment$$OnActivityResult<T extends StepImageFragment> implements IOnActivityResult<T> {
	@Override
	public boolean onResult(T target, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 300: {
				// A non-OK camera result falls into case 301, fails the same check and ends at
				// false.
				if (resultCode == Activity.RESULT_OK) {
					target.onFotoResultOk(data);
					return true;
				}
			}
			case 301: {
				if (resultCode == Activity.RESULT_OK) {
					target.onGaleryResult(data);
					return true;
				}
			}
		}
		return false;
	}
}
