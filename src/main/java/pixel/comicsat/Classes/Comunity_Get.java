package pixel.comicsat.Classes;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the community feed as the server sends it: {result:{data:[posts]}}. Serializable,
 * as is DataBean, so a post can go to ImageActivity as an Intent extra.
 */
public class Comunity_Get implements Serializable{

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable{

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One post. liked and disliked are this device's own votes, likes and dislikes the totals.
         */
        public static class DataBean implements Serializable{

            private int id;
            private String image;
            private String note;
            private boolean liked;
            private boolean disliked;
            private int likes;
            private int dislikes;

            public int getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getNote() {
                return note;
            }

            public boolean isLiked() {
                return liked;
            }

            public boolean isDisliked() {
                return disliked;
            }

            public int getLikes() {
                return likes;
            }

            public int getDislikes() {
                return dislikes;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public void setDisliked(boolean disliked) {
                this.disliked = disliked;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public void setDislikes(int dislikes) {
                this.dislikes = dislikes;
            }
        }
    }
}
