/*
 * Lists the menu sections with a code, a priority and a display name, and looks up a priority from
 * a code string, falling back to DEFAULT when no code matches.
 */
package com.raltafen.dispatch.app.enums;

public enum MenuCodeEnum {
    DASH_BOARD("dashboard",1,"首页"),
    ORDER("order",2,"任务管理"),
    VEHICLE("vehicle",3,"设备管理"),
    DOMAIN("domain",4,"工作区管理"),
    MAP("map",5,"地图管理"),
    GROUP("group",6,"分组管理"),
    ANALYZE("analyze",7,"系统分析"),
    LOG("log",8,"日志管理"),
    USER("user",9,"账号管理"),
    ROLE("role",10,"角色管理"),
    /**
     * Fallback entry: its priority of 100 is larger than that of any real menu, and its empty code
     * means an empty string lookup matches it.
     */
    DEFAULT("",100,"");

    private String code;
    private int priority;
    private String name;

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so a setter call changes the value for every
     * caller in the JVM.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    MenuCodeEnum(String code, int priority, String name){
        this.code=code;
        this.priority=priority;
        this.name=name;
    }

    /**
     * Scans all constants in declaration order and returns the first whose code equals the
     * argument; for example "map" gives 5, while "maps" or null match nothing and give 100.
     */
    public static int getMenuCodePriority(String code){
        MenuCodeEnum[] enums=values();
        for(MenuCodeEnum nowEnum : enums){
            if(nowEnum.getCode().equals(code))
                return nowEnum.getPriority();
        }
        return DEFAULT.getPriority();
    }
}
