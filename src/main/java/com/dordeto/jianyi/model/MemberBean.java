/*
 * Parsed member/index response: the logged-in user's profile, level and earnings under data. Most
 * values are strings, including numeric ones such as income and login_num. cumInvitation and
 * cumCustomer are ints, and type is a boolean.
 */
package com.dordeto.jianyi.model;

/**
 * member/index 的返回：当前登录用户的资料和会员等级
 */
public class MemberBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String tel;
        private String headimgurl;
        /**
         * level and level_title are separate strings, and level_lasttime and expire_time are also
         * kept as raw strings.
         */
        private String level;
        private String level_title;
        private String level_lasttime;
        private String expire_time;
        private String login_num;
        private String bankno;
        private String income;
        private String income_total;
        /**
         * If these keys are missing, the counts stay 0 rather than null.
         */
        private int cumInvitation;
        private int cumCustomer;
        /**
         * type is false when the response omits it; isType() is its getter.
         */
        private boolean type;

        public String getNickname() {
            return nickname;
        }

        public String getTel() {
            return tel;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getLevel() {
            return level;
        }

        public String getLevel_title() {
            return level_title;
        }

        public String getLevel_lasttime() {
            return level_lasttime;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getLogin_num() {
            return login_num;
        }

        public String getBankno() {
            return bankno;
        }

        public String getIncome() {
            return income;
        }

        public String getIncome_total() {
            return income_total;
        }

        public int getCumInvitation() {
            return cumInvitation;
        }

        public int getCumCustomer() {
            return cumCustomer;
        }

        public boolean isType() {
            return type;
        }
    }
}
