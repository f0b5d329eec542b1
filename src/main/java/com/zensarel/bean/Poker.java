/*
 * Models one face value of a card deck together with how many copies exist and how many remain,
 * and builds fresh lists of these entries. Both factories scale by a multiple and order entries
 * from highest to lowest. Each entry starts with count equal to number and isHaveNumber true.
 * Callers then change count and the flag through the setters, which keep no link between the two.
 */
package com.zensarel.bean;

import java.util.ArrayList;
import java.util.List;

public class Poker {

    /*
    *   牌面值，
    *   2-A-K-Q-J-10-9-8-7-6-5-4-3，
    *   大王、小王
    * */
    private String parValue;

    // 牌数量
    private int number;

    // 是否还有数量
    private boolean isHaveNumber;

    // 剩余数量
    private int count;

    /**
     * Private, so instances come only from the two factories.
     */
    private Poker(String parValue, int number) {
        this.parValue = parValue;
        this.number = number;
        isHaveNumber = true;
        this.count = number;
    }

    public String getParValue() {
        return parValue;
    }

    public void setParValue(String parValue) {
        this.parValue = parValue;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isHaveNumber() {
        return isHaveNumber;
    }

    public void setHaveNumber(boolean haveNumber) {
        isHaveNumber = haveNumber;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Each multiple adds 1 each of 大 and 小 and 4 of each of the 13 ranks, 54 cards; multiple 2
     * gives 108 cards in 15 entries. Zero or negative multiples are not rejected.
     */
    public static List<Poker> getPokers(int multiple) {
        List<Poker> pokers = new ArrayList<>();
        pokers.add(new Poker("大", multiple * 1));
        pokers.add(new Poker("小", multiple * 1));
        pokers.add(new Poker("2", multiple * 4));
        pokers.add(new Poker("A", multiple * 4));
        pokers.add(new Poker("K", multiple * 4));
        pokers.add(new Poker("Q", multiple * 4));
        pokers.add(new Poker("J", multiple * 4));
        pokers.add(new Poker("10", multiple * 4));
        pokers.add(new Poker("9", multiple * 4));
        pokers.add(new Poker("8", multiple * 4));
        pokers.add(new Poker("7", multiple * 4));
        pokers.add(new Poker("6", multiple * 4));
        pokers.add(new Poker("5", multiple * 4));
        pokers.add(new Poker("4", multiple * 4));
        pokers.add(new Poker("3", multiple * 4));
        return pokers;
    }

    /**
     * Same ordering without 大 and 小, with 2 at one per multiple and A at three, so 1 + 3 + 11 × 4
     * = 48 cards per multiple.
     */
    public static List<Poker> getPaoDeKuaiPokers(int multiple) {
        List<Poker> pokers = new ArrayList<>();
        pokers.add(new Poker("2", multiple * 1));
        pokers.add(new Poker("A", multiple * 3));
        pokers.add(new Poker("K", multiple * 4));
        pokers.add(new Poker("Q", multiple * 4));
        pokers.add(new Poker("J", multiple * 4));
        pokers.add(new Poker("10", multiple * 4));
        pokers.add(new Poker("9", multiple * 4));
        pokers.add(new Poker("8", multiple * 4));
        pokers.add(new Poker("7", multiple * 4));
        pokers.add(new Poker("6", multiple * 4));
        pokers.add(new Poker("5", multiple * 4));
        pokers.add(new Poker("4", multiple * 4));
        pokers.add(new Poker("3", multiple * 4));
        return pokers;
    }
}
