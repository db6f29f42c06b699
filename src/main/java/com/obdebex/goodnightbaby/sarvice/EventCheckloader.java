package com.obdebex.goodnightbaby.sarvice;

/**
 * Posted on EventBus by StoryBookCreateService once a story book has been created (flag true)
 * or could not be made (flag false).
 */
public class EventCheckloader {
    private boolean flag;

    public EventCheckloader(boolean flag){
        this.flag=flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
