package com.valmebex.ogm.model;

/**
 * Perfil del usuario en users/&lt;uid&gt;; sin perfil, 0 créditos.
 */
public class Profile {

    private int credits;

    public Profile() {
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
