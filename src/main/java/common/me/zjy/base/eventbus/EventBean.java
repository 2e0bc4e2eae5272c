/*
 * Holds the data of one event that is posted to subscribers: an integer business type, a
 * description, three untyped payload slots, an integer and a string discriminator, an id and a
 * time string. Every setter returns this, so a sender can build and fill one in a single chain, as
 * in new EventBean().setType(1).setDes("x").setObject(data).
 */
package common.me.zjy.base.eventbus;

public class EventBean {
    int type = 0;//类型  业务类型标识
    String des;//描述
    Object object;//通用对象
    Object object2;//通用对象
    Object object3;//通用对象
    /**
     * type and whitch start at 0 and whitchStr starts empty, but des, id, lastTime and the three
     * objects start null, so a receiver reading an unset one gets null.
     */
    int whitch = 0;//通用整型
    String id;//通用id
    String whitchStr = "";//类型  标识
    String lastTime;//时间
    public String getLastTime() {
        return lastTime;
    }

    public EventBean setLastTime(String lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public String getWhitchStr() {
        return whitchStr;
    }

    public EventBean setWhitchStr(String whitchStr) {
        this.whitchStr = whitchStr;
        return this;
    }

    public int getWhitch() {
        return whitch;
    }

    public EventBean setWhitch(int whitch) {
        this.whitch = whitch;
        return this;
    }

    public String getId() {
        return id;
    }

    public EventBean setId(String id) {
        this.id = id;
        return this;
    }

    public Object getObject2() {
        return object2;
    }

    public EventBean setObject2(Object object2) {
        this.object2 = object2;
        return this;
    }

    public Object getObject3() {
        return object3;
    }

    public EventBean setObject3(Object object3) {
        this.object3 = object3;
        return this;
    }

    public Object getObject() {
        return object;
    }

    public EventBean setObject(Object object) {
        this.object = object;
        return this;
    }

    public int getType() {
        return type;
    }

    public EventBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getDes() {
        return des;
    }

    public EventBean setDes(String des) {
        this.des = des;
        return this;
    }
}
