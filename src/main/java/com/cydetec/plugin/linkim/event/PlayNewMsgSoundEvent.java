/*
 * Carries one soundName string, stored unchanged with no check.
 */
package com.cydetec.plugin.linkim.event;

public class PlayNewMsgSoundEvent {

    public String soundName;

    public PlayNewMsgSoundEvent(String soundName) {
        this.soundName = soundName;
    }
}
