/*
 * Holds one dining table: its id, name, the group it belongs to, seat count, status and display
 * order. The class is Serializable, and toString returns just the name, so a table shows as its
 * name wherever it is turned into text.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A dining table of a table group (rest_table); status 0 free, 1 taken by an open order. */
public class Table implements Serializable {
    private int id;
    private String name;
    private int groupId;
    private int seatNum;
    private int status;
    private int sequence;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public int getSeatNum() { return seatNum; }
    public void setSeatNum(int seatNum) { this.seatNum = seatNum; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public String toString() {
        // Returns null while no name has been set.
        return name;
    }
}
