package com.valmebex.ogm.ui.creation;

import android.content.Intent;

import onactivityresult.internal.IOnActivityResult;

public class StepImageFragment$$OnActivityResult<T extends StepImageFragment> implements IOnActivityResult<T> {
	@Override
	public boolean onResult(T target, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 300: {
				// -1 is Activity.RESULT_OK. A non-OK camera result falls into case 301, fails the
				// same check and ends at false.
				if (resultCode == -1) {
					target.onFotoResultOk(data);
					return true;
				}
			}
			case 301: {
				if (resultCode == -1) {
					target.onGaleryResult(data);
					return true;
				}
			}
		}
		return false;
	}
}
