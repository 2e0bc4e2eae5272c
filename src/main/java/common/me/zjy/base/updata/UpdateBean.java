/*
 * Event posted by the update check that carries a download address, a numeric status and a
 * description. des starts empty, and setDes returns this so it can be chained onto construction.
 */
package common.me.zjy.base.updata;

public class UpdateBean {
    private String installUrl="";
    private String des="";
    private int status = 0;

    public UpdateBean(String installUrl, int status) {
        this.installUrl = installUrl;
        this.status = status;
    }

    public String getDes() {
        return des;
    }

    public UpdateBean setDes(String des) {
        this.des = des;
        return this;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
