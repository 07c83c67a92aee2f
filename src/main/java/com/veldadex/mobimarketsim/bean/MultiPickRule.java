/*
 * Pairs a BigDecimal price with an int count, both set by the constructor and changeable through
 * setters; nothing rejects a null price or a negative count.
 */
package com.veldadex.mobimarketsim.bean;

import java.math.BigDecimal;

public class MultiPickRule {

    private BigDecimal rulePickPrice;
    private int rulePickCount;

    public MultiPickRule(BigDecimal rulePickPrice, int rulePickCount) {
        this.rulePickPrice = rulePickPrice;
        this.rulePickCount = rulePickCount;
    }

    public int getRulePickCount() {
        return rulePickCount;
    }
    public BigDecimal getRulePickPrice() {
        return rulePickPrice;
    }
    public void setRulePickCount(int rulePickCount) {
        this.rulePickCount = rulePickCount;
    }
    public void setRulePickPrice(BigDecimal rulePickPrice) {
        this.rulePickPrice = rulePickPrice;
    }

}
