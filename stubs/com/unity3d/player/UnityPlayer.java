/*
 * Stand-in for the Unity engine's player view (the engine itself can't be had here). It is a plain
 * view for the game activity, and UnitySendMessage prints each message sent to the game and keeps
 * it for whoever asks (the console and the tests play the game's part).
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /**
     * Every message sent to the game, oldest first: {game object, method, message}.
     */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + ": " + message);
        MESSAGES.add(new String[]{gameObject, method, message});
    }

    public Bundle getSettings() {
        return settings;
    }

    public View getView() {
        return this;
    }

    /**
     * resume and pause are both empty here, unlike the engine's player, which starts and stops the
     * game.
     */
    public void resume() {
    }

    public void pause() {
    }
}
