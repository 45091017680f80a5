/*
 * Lists, in a three-column grid, the .jpg files found in the PencilSketch/PhotoEditor folder on
 * external storage. onCreate fills the images list once. CreationAdapter then binds each position
 * to a downsampled thumbnail decoded from that file, and a tap starts FinalImageActivity with the
 * file's path in the "FinalURI" extra. The folder is not rescanned while the activity lives, so
 * files written later appear only after it is created again.
 */
package talsavel.sketchphotoart.technology.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;
import talsavel.sketchphotoart.technology.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's saved pictures: the JPEG files the editors write under PencilSketch/PhotoEditor on
 * external storage. A tap opens the share screen for one.
 */
public class MyCreationActivity extends AppCompatActivity {

    RecyclerView creationList;
    ArrayList<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // listFiles returns null when the folder is missing or unreadable, and the null check then
        // leaves the grid empty. The files keep the order listFiles gives them; nothing sorts
        // them.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/PencilSketch/PhotoEditor/").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so names ending in ".JPG" or ".jpeg" are left out.
                if (file.getName().endsWith(".jpg")) {
                    images.add(file);
                }
            }
        }

        creationList = findViewById(R.id.creationList);
        creationList.setLayoutManager(new GridLayoutManager(this, 3));
        creationList.setAdapter(new CreationAdapter());
    }

    public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;

            public MyViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.AddIcon);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item1, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 keeps every fourth pixel in each direction. A 2000 by 1600 photo, for
            // example, becomes a 500 by 400 thumbnail using about a sixteenth of the memory.
            options.inSampleSize = 4;
            holder.iconView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath(), options));
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCreationActivity.this, FinalImageActivity.class);
                    intent.putExtra("FinalURI", images.get(position).getPath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
