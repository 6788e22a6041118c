/*
 * Holds one punch record of a staff member: the user's name and id, the record id, and the
 * punch-in and punch-out times kept as strings. getHours parses both strings and turns their
 * difference into hours.
 */
package com.dormevo.pos.bean;

public class WorkTime {
    private String userName;
    private String punchIn;
    private String punchOut;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPunchIn() {
        return punchIn;
    }

    public void setPunchIn(String punchIn) {
        this.punchIn = punchIn;
    }

    public String getPunchOut() {
        return punchOut;
    }

    public void setPunchOut(String punchOut) {
        this.punchOut = punchOut;
    }

    // The stored punch record
    private long id;
    private long userId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }

    /** Hours between punch in and out (0 while still clocked in). */
    public double getHours() {
        java.util.Date in = app.util.date.DateFormatter.parse(punchIn);
        java.util.Date out = app.util.date.DateFormatter.parse(punchOut);
        // A null from either parse gives 0; otherwise the millisecond gap is divided by 3,600,000,
        // so an in of 09:00 and an out of 17:30 gives 30,600,000 ms, or 8.5 hours.
        return in == null || out == null ? 0 : (out.getTime() - in.getTime()) / 3600000d;
    }
}
