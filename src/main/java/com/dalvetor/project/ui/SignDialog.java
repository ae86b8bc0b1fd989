package com.dalvetor.project.ui;

/**
 * The sign-in result dialog of the older home page (same as NewSignDialog).
 */
public class SignDialog extends NewSignDialog {

    public SignDialog() {
    }
}
