/*
 * Summarises one TaibenFolderModel for display: the number of items the folder holds and the
 * titles of up to two of them, read through LitePal. Count and titles stay 0 and empty until load
 * fills them or a setter overwrites them.
 */
package tai.mengzhu.circle.entity;

import java.util.List;

import org.litepal.LitePal;

public final class TaibenFolderListModel {
    private final TaibenFolderModel folderModel;
    private int taibenCount;
    private String taibenTitle1;
    private String taibenTitle2;

    public TaibenFolderListModel(TaibenFolderModel folderModel) {
        this.folderModel = folderModel;
        this.taibenTitle1 = "";
        this.taibenTitle2 = "";
    }

    public final TaibenFolderModel getFolderModel() {
        return this.folderModel;
    }

    public final int getTaibenCount() {
        return this.taibenCount;
    }

    public final String getTaibenTitle1() {
        return this.taibenTitle1;
    }

    public final String getTaibenTitle2() {
        return this.taibenTitle2;
    }

    /**
     * Queries only while taibenCount is 0 or less: once a non-empty folder has been counted, later
     * calls do nothing, while an empty folder is queried again on every call.
     */
    public final void load() {
        if (this.taibenCount <= 0) {
            List<TaibenFolderItemModel> itemIdList = LitePal.where("folderId=?", new String[]{String.valueOf(this.folderModel.getId())}).find(TaibenFolderItemModel.class);
            this.taibenCount = itemIdList.size();

            for (TaibenFolderItemModel item : itemIdList) {
                // Only the titles of the first two existing items are shown
                if (this.taibenTitle1.length() > 0 && this.taibenTitle2.length() > 0) {
                    break;
                }
                // One lookup per item by taiben id; an item with no matching record fills no
                // title, and a title that is itself empty leaves its slot open for the next item.
                TaibenModel taiben = LitePal.where("id=?", new String[]{String.valueOf(item.getTaibenId())}).findFirst(TaibenModel.class);
                if (taiben != null) {
                    if (this.taibenTitle1.length() == 0) {
                        this.taibenTitle1 = taiben.getTitle();
                    } else {
                        this.taibenTitle2 = taiben.getTitle();
                    }
                }
            }
        }

    }

    public final void setTaibenCount(int taibenCount) {
        this.taibenCount = taibenCount;
    }

    public final void setTaibenTitle1(String taibenTitle1) {
        this.taibenTitle1 = taibenTitle1;
    }

    public final void setTaibenTitle2(String taibenTitle2) {
        this.taibenTitle2 = taibenTitle2;
    }
}
