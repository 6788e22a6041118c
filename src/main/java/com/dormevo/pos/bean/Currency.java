/*
 * Plain Serializable holder of a currency's id, code, symbol and description; nothing checks that
 * the code or symbol is set or well formed.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A currency (rest_currency); travels in an Intent as "currency". */
public class Currency implements Serializable {
    /**
     * id is an int, unlike the long ids of several other beans here.
     */
    private int id;
    private String code;
    private String symbol;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
