/*
 * Serializable holder for a named group of images, each entry holding a thumbnail path and a
 * full-image path. Adapter_Category in this package reads these entries.
 */
package pixel.comicsat.Dialoge;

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
         * The back-link is set only through setSelf and has no getter. It is not transient, so
         * serializing an entry also writes its parent group.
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
