/*
 * Serializable holder for a named group of images, where each DataBean entry carries a thumbnail
 * path and a full-image path. The entries can also hold a link back to the group they belong to.
 */
package pixel.comicsat.Classes;

import java.io.Serializable;
import java.util.List;

public class ApiImage implements Serializable{


    private String name;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class DataBean implements Serializable{

        /**
         * Only setSelf sets this back-reference. It is not transient, so serializing an entry also
         * writes out its parent group and that group's other entries.
         */
        ApiImage self;
        private String thump;
        private String url;

        public String getThump() {
            return thump;
        }

        public String getUrl() {
            return url;
        }

        public void setSelf(ApiImage self) {
            this.self = self;
        }

        public void setThump(String thump) {
            this.thump = thump;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
