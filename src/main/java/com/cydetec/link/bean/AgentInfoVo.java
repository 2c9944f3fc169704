/*
 * Plain holder of an agent's id, name, avatar, remark, organisation and city fields;
 * RetDataStatueVo.Vocation embeds it.
 */
package com.cydetec.link.bean;

public class AgentInfoVo {
    public String id;
    public String cityCode;
    public String name;
    public String orgName;
    public String avatar;
    public String remark;
    public String orgCode;
    public String cityName;
}
