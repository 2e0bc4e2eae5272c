/*
 * Holds one customer record behind a status flag and an integer code. The record itself is a
 * DataBean of twenty-seven String fields covering identity, contact, an address split from
 * province down to room numbers, and several type codes. Both classes implement Serializable, so
 * the whole object can be written and read as one unit. The record's setters return the DataBean
 * itself so they can be chained, except setAge_group, which returns void. Only getSex and
 * getMarry_type turn null or empty values into ""; every other getter returns the field as stored.
 */
package com.dordeto.jianyi.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it and makes previously serialized instances fail to deserialize.
 */
public class GetCustomerInfoBean implements Serializable {

    /**
     * This boolean is separate from the String status field inside DataBean; the two are set and
     * read independently.
     */
    private boolean status;
    private int code;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable, because the outer bean holds it in a field; serializing the outer
     * bean while data is non-null throws NotSerializableException if this type is not
     * serializable.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String contact;
        private String id_card;
        private String sex;
        private String birthday;
        private String create_time;
        private String province_id;
        private String city_id;
        private String district_id;
        private String street_id;
        private String room_id;
        private String room_num_1;
        private String room_num_2;
        private String room_num_3;
        private String grid_type;
        private String room_check;
        private String address_note;
        private String address_all;
        private String input_uid;
        private String status;
        private String wechat_uid;
        private String nick_name;
        private String marry_type;
        private String severity_level;
        private String wcstu_equipment_type;
        private String age_group;


        public String getAge_group() {
            return age_group;
        }

        /**
         * Unlike every other setter in this class, this returns void. It can only end a chain such
         * as setName("a").setAge_group("x"), and cannot sit in the middle of one.
         */
        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public String getId() {
            return id;
        }

        /**
         * Returning this allows chained calls; for example, new DataBean().setId("7").setName("a")
         * builds and fills one instance in a single expression.
         */
        public DataBean setId(String id) {
            this.id = id;

            return this;
        }

        public String getName() {
            return name;
        }

        public DataBean setName(String name) {
            this.name = name;

            return this;
        }

        public String getContact() {
            return contact;
        }

        public DataBean setContact(String contact) {
            this.contact = contact;

            return this;
        }

        public String getId_card() {
            return id_card;
        }

        public DataBean setId_card(String id_card) {
            this.id_card = id_card;

            return this;
        }

        /**
         * TextUtils.isEmpty is true for null and for "", so both come back as "", while " " is not
         * empty and is returned unchanged. Callers can compare or display the result without a
         * null check.
         */
        public String getSex() {
            return TextUtils.isEmpty(sex) ? "" : sex;
        }

        public DataBean setSex(String sex) {
            this.sex = sex;

            return this;
        }

        public String getBirthday() {
            return birthday;
        }

        public DataBean setBirthday(String birthday) {
            this.birthday = birthday;

            return this;
        }

        public String getCreate_time() {
            return create_time;
        }

        public DataBean setCreate_time(String create_time) {
            this.create_time = create_time;

            return this;
        }

        public String getProvince_id() {
            return province_id;
        }

        public DataBean setProvince_id(String province_id) {
            this.province_id = province_id;

            return this;
        }

        public String getCity_id() {
            return city_id;
        }

        public DataBean setCity_id(String city_id) {
            this.city_id = city_id;

            return this;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public DataBean setDistrict_id(String district_id) {
            this.district_id = district_id;

            return this;
        }

        public String getStreet_id() {
            return street_id;
        }

        public DataBean setStreet_id(String street_id) {
            this.street_id = street_id;

            return this;
        }

        public String getRoom_id() {
            return room_id;
        }

        public DataBean setRoom_id(String room_id) {
            this.room_id = room_id;

            return this;
        }

        public String getRoom_num_1() {
            return room_num_1;
        }

        public DataBean setRoom_num_1(String room_num_1) {
            this.room_num_1 = room_num_1;

            return this;
        }

        public String getRoom_num_2() {
            return room_num_2;
        }

        public DataBean setRoom_num_2(String room_num_2) {
            this.room_num_2 = room_num_2;

            return this;
        }

        public String getRoom_num_3() {
            return room_num_3;
        }

        public DataBean setRoom_num_3(String room_num_3) {
            this.room_num_3 = room_num_3;

            return this;
        }

        public String getGrid_type() {
            return grid_type;
        }

        public DataBean setGrid_type(String grid_type) {
            this.grid_type = grid_type;

            return this;
        }

        public String getRoom_check() {
            return room_check;
        }

        public DataBean setRoom_check(String room_check) {
            this.room_check = room_check;

            return this;
        }

        public String getAddress_note() {
            return address_note;
        }

        public DataBean setAddress_note(String address_note) {
            this.address_note = address_note;

            return this;
        }

        public String getAddress_all() {
            return address_all;
        }

        public DataBean setAddress_all(String address_all) {
            this.address_all = address_all;

            return this;
        }

        public String getInput_uid() {
            return input_uid;
        }

        public DataBean setInput_uid(String input_uid) {
            this.input_uid = input_uid;

            return this;
        }

        /**
         * Record-level status kept as a String, unrelated to the outer boolean status.
         */
        public String getStatus() {
            return status;
        }

        public DataBean setStatus(String status) {
            this.status = status;

            return this;
        }

        public String getWechat_uid() {
            return wechat_uid;
        }

        public DataBean setWechat_uid(String wechat_uid) {
            this.wechat_uid = wechat_uid;

            return this;
        }

        public String getNick_name() {
            return nick_name;
        }

        public DataBean setNick_name(String nick_name) {
            this.nick_name = nick_name;

            return this;
        }

        /**
         * Same normalization as getSex: null or "" becomes "", and any other value, including
         * whitespace, passes through.
         */
        public String getMarry_type() {
            return TextUtils.isEmpty(marry_type) ? "" : marry_type;
        }

        public DataBean setMarry_type(String marry_type) {
            this.marry_type = marry_type;

            return this;
        }

        /**
         * Unlike the same-named getter in the work report's WrDataBean, this applies no default,
         * so it returns null when the field was never set.
         */
        public String getSeverity_level() {
            return severity_level;
        }

        public DataBean setSeverity_level(String severity_level) {
            this.severity_level = severity_level;

            return this;
        }

        public String getWcstu_equipment_type() {
            return wcstu_equipment_type;
        }

        public DataBean setWcstu_equipment_type(String wcstu_equipment_type) {
            this.wcstu_equipment_type = wcstu_equipment_type;

            return this;
        }
    }
}
