/*
 * Wraps a status flag and a nested Vocation record holding a mark type, time, phone and
 * AgentInfoVo; toString renders both levels.
 */
package com.cydetec.link.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetDataStatueVo {

    /**
     * Boxed Boolean read from status, so it is null rather than false when the key is missing, and
     * unboxing it needs a null check first.
     */
    @Expose
    @SerializedName("status")
    public Boolean isVocation;

    /**
     * Private and read only through getVocation; it maps the data key and is null when that key is
     * absent.
     */
    @Expose
    @SerializedName("data")
    private Vocation vocation;

    public Vocation getVocation() {
        return vocation;
    }

    @Override
    public String toString() {
        return "RetDataStatueVo{" +
                "isVocation=" + isVocation +
                ",vocation=" + vocation +
                '}';
    }


    /**
     * Inner class, so each Vocation belongs to an enclosing RetDataStatueVo instance.
     */
    public class Vocation {

        @Expose
        public int markType;
        @Expose
        public String markTime;
        @Expose
        public String markPhone;

        @Expose
        @SerializedName("agentInfoVo")
        public AgentInfoVo agentInfo;


        @Override
        public String toString() {
            return "Vocation{" +
                    "needNotify=" + markType +
                    ", markTime='" + markTime + '\'' +
                    ", markPhone='" + markPhone + '\'' +
                    ", agentInfo=" + agentInfo +
                    '}';
        }

    }


}
