package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An interactivity shown while a content plays.
 * connect is GOT, ACR, PUS or EMA; resource_end is the id of the resource it acts on; second is
 * when it fires (time_type "REL") or date and hour are when it fires ("ABS"); time is how many
 * seconds the banner stays.
 */
public class InteractivityContent implements Serializable {

    private int id;

    private String name;

    private String description;

    private String image;

    private String connect;

    private int resource_end;

    private int time;

    private int second;

    private String time_type;

    private String date;

    private String hour;

    private String url_reco;

    private String url_push;

    private String type_push;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getConnect() {
        return connect;
    }

    public int getResource_end() {
        return resource_end;
    }

    public int getTime() {
        return time;
    }

    public int getSecond() {
        return second;
    }

    public String getTime_type() {
        return time_type;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getUrl_reco() {
        return url_reco;
    }

    public String getUrl_push() {
        return url_push;
    }

    public String getType_push() {
        return type_push;
    }
}
