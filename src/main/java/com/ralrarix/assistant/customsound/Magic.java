/*
 * Holds one voice preset's name, icon, speed (1.0 by default) and pitch, plus its owning fragment.
 */
package com.ralrarix.assistant.customsound;

final class Magic {

    public String name;

    public int iconRes;

    public float speed;

    public int pitch;

    final CustomSoundFragment owner;

    Magic(CustomSoundFragment fragment) {
        this.owner = fragment;
        this.speed = 1.0f;
    }

}
