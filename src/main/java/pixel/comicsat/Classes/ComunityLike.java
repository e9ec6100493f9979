/*
 * Result wrapper for a like action, holding a message, an integer result code, a status flag and
 * the Comunity_Get.ResultBean.DataBean item it refers to.
 */
package pixel.comicsat.Classes;

public class ComunityLike {

    private String message;
    /**
     * The affected item, nested type of Comunity_Get, stored as given.
     */
    private Comunity_Get.ResultBean.DataBean object;
    private int result;
    private boolean status;

    public String getMessage() {
        return message;
    }

    public Comunity_Get.ResultBean.DataBean getObject() {
        return object;
    }

    public int getResult() {
        return result;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject(Comunity_Get.ResultBean.DataBean object) {
        this.object = object;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


}
