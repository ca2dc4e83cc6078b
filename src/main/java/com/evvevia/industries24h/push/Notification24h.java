/*
 * Parses a push payload into a serializable value object. The constructor reads the JSON text
 * stored under "com.parse.Data" in the extras and copies each known key only when present. A
 * missing key leaves a String or DoAction field null and an int field 0. Fields are set only in
 * the constructor, and the getters expose them read-only.
 */
package com.evvevia.industries24h.push;

import android.os.Bundle;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.smartisutilities.GsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Notification24h implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -8506253775156719612L;

    private int groupId;
    private String groupTitle;
    private String alert;
    private String badge;
    private DoAction doAction;
    private int notificationId;
    private String notificationTitle;
    private String push_hash;
    private String sound;
    private String notificationsSummary;
    private String iconBackColor;


    /**
     * Throws when the stored text is not valid JSON or a present key cannot be read as the needed
     * type, for example a non-numeric groupId.
     */
    public Notification24h(Bundle extras) throws Exception {

        JSONObject jsonObject = new JSONObject(extras.getString("com.parse.Data"));

        if (jsonObject.has("groupId"))
            groupId = jsonObject.getInt("groupId");

        if (jsonObject.has("groupTitle"))
            groupTitle = jsonObject.getString("groupTitle");

        if (jsonObject.has("alert"))
            alert = jsonObject.getString("alert");

        if (jsonObject.has("badge"))
            badge = jsonObject.getString("badge");

        // The value is read back as text and handed to Gson to build a DoAction.
        if (jsonObject.has("doAction"))
            doAction = GsonUtils.getInstance().deserialize(DoAction.class, jsonObject.getString("doAction"));

        if (jsonObject.has("notificationId"))
            notificationId = jsonObject.getInt("notificationId");

        if (jsonObject.has("notificationTitle"))
            notificationTitle = jsonObject.getString("notificationTitle");

        if (jsonObject.has("push_hash"))
            push_hash = jsonObject.getString("push_hash");

        if (jsonObject.has("sound"))
            sound = jsonObject.getString("sound");

        if (jsonObject.has("notificationsSummary"))
            notificationsSummary = jsonObject.getString("notificationsSummary");

        if (jsonObject.has("iconBackColor"))
            iconBackColor = jsonObject.getString("iconBackColor");
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getAlert() {
        return alert;
    }

    public String getBadge() {
        return badge;
    }

    public DoAction getDoAction() {
        return doAction;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getPush_hash() {
        return push_hash;
    }

    public String getSound() {
        return sound;
    }

    public String getNotificationsSummary() {
        return notificationsSummary;
    }

    public String getIconBackColor() {
        return iconBackColor;
    }
}
