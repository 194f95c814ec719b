package com.garlatia.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.Player.web.response.ResponseFileListBody;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlatia.entity.DeviceCloudStorageFileNew;
import com.garlatia.utils.ImageLoadTask;
import com.garlatia.utils.SpUtils;
import com.dalbetra.R;

import java.util.List;

/**
 * Cloud files of one channel: date header rows (item type 2) and file rows (item type 1) with the
 * start time, the cover and a "new" mark until the file is opened.
 */
public class DevCloudFileAdapter extends BaseQuickAdapter<DeviceCloudStorageFileNew> {
    private final Context context;

    public DevCloudFileAdapter(List<DeviceCloudStorageFileNew> data, Context context, int deviceType) {
        super(data);
        this.context = context;
        addItemType(2, R.layout.item_dev_cloud_file_date);
        addItemType(1, R.layout.item_dev_cloud_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCloudStorageFileNew item) {
        if (item.getItemType() == 2) {
            helper.setText(R.id.tv_date, item.getDate());
            return;
        }
        final ResponseFileListBody.FileListBean bean = item.getFileBean();
        // start_time is "yyyy-MM-dd HH:mm:ss": the header shows the date, the row the time.
        String start = bean.file_info.start_time;
        helper.setText(R.id.tv_time, start != null && start.length() > 11 ? start.substring(11) : start);
        helper.setVisible(R.id.tv_new, SpUtils.getBoolean(context, "cloud_storage_file_id_is_new" + bean.file_id, true));

        // The cover arrives later; the tag keeps it off a row recycled for another file meanwhile.
        final ImageView cover = helper.getView(R.id.iv_cover);
        cover.setImageBitmap(null);
        cover.setTag(bean.file_id);
        new ImageLoadTask(context, bean.sub_file == null ? null : bean.sub_file.url_1, new ImageLoadTask.LoadCallback() {
            @Override
            public void onLoaded(String path) {
                if (bean.file_id.equals(cover.getTag())) {
                    cover.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        }).start();
    }
}
