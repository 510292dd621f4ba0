/*
 * Marks the app as the lite edition by setting the inherited LITE_VERSION flag.
 */
package com.larvalabs.retrodefencelite;

import com.larvalabs.retrodefence.RetroDefence;

public class RetroDefenceLite extends RetroDefence {

    public RetroDefenceLite() {
        LITE_VERSION = true;
    }
}
