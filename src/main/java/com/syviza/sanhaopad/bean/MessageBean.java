/*
 * Chat line holder filled in one step by its constructor; all three fields are public text, the
 * time included.
 */
package com.syviza.sanhaopad.bean;

/**
 * One chat line: sender nickname, time text (HH:mm:ss) and message.
 */
public class MessageBean {
    public String nick;
    public String time;
    public String message;

    public MessageBean(String nick, String time, String message) {
        this.nick = nick;
        this.time = time;
        this.message = message;
    }
}
