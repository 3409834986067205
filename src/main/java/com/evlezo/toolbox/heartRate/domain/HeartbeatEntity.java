/*
 * Mutable holder for one reading: its row id, a "<day> <time>" date string and the rate as text.
 * The constructor takes (id, date, rate), which differs from the table's column order (id, rate,
 * date).
 */
package com.evlezo.toolbox.heartRate.domain;

public class HeartbeatEntity {
    private String date;
    private String rate;
    private int id;

    public HeartbeatEntity(){

    }

    public HeartbeatEntity(int id,String date,String rate){
        this.date = date;
        this.rate = rate;
        this.id = id;

    }

    public String getDate() {
        return date;
    }

    public String getRate() {
        return rate;
    }

    public int getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "HeartbeatEntity{" +
                "date='" + date + '\'' +
                ", rate='" + rate + '\'' +
                ", id=" + id +
                '}';
    }
}
