/*
 * Holds one permission entry: a role, a function id, the value set for that function and a
 * sequence number. All four fields are ints with plain getters and setters, and the class itself
 * checks nothing and gives them no meaning.
 */
package com.dormevo.pos.bean;

public class RolePermission {

    private int role;
    private int functionId;
    private int functionValue;
    private int sequence;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getFunctionValue() {
        return functionValue;
    }

    public void setFunctionValue(int functionValue) {
        this.functionValue = functionValue;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
