/*
 * A Serializable bean naming an order's spec with a name and an instruction text, so it can travel
 * inside a serialized Order.
 */
package com.lorretia.zmzjz.bean.order;

import java.io.Serializable;

public class OrderSpec implements Serializable {
    private String name;
    private String instruction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
