/*
 * Single-method callback for a dialog choice, given a flag for the first button.
 */
package com.larvalabs.retrodefence;

public interface SoftDialogListener {

    void softButtonPressed(boolean firstButton);

}
