package com.obtalio.tbcommon.imageloader.config;

/**
 * 优先级
 */
public @interface PriorityMode {
    /**
     * 低优先级
     */
    int PRIORITY_LOW = 1;


    /**
     * 普通优先级
     */
    int PRIORITY_NORMAL = 2;

    /**
     * 高优先级
     */
    int PRIORITY_HIGH = 3;

    /**
     * 非常强优先级
     */
    int PRIORITY_IMMEDIATE = 4;


}
