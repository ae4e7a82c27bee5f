/*
 * Lets the user pick an image for a step from the camera or the gallery, shows it in an ImageView
 * and, on Next, hands it to the host activity as JPEG bytes. The camera and gallery buttons first
 * check a runtime permission through EasyPermissions, and after a grant EasyPermissions runs the
 * annotated open method again. Results come back through StepImageFragment$$OnActivityResult,
 * which sends request 300 to onFotoResultOk and 301 to onGaleryResult when the result is OK. The
 * host must implement StepImageListener. mImageView, set in setupViews, is the state that every
 * load, result handler and onNextClick reads or writes.
 */
package com.valmebex.ogm.ui.creation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmebex.arch.BaseFragment;
import com.valmebex.ogm.R;
import com.valmebex.ogm.glide.GlideApp;
import com.valmebex.ogm.model.OpenGraph;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class StepImageFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Implemented by the host activity; it receives the compressed image, or an empty array when
     * nothing could be compressed.
     */
    public interface StepImageListener {
        void onImageSelected(final byte[] image);
    }

    /**
     * These must match the case values in StepImageFragment$$OnActivityResult, which calls
     * onFotoResultOk for 300 and onGaleryResult for 301.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 300;
    private static final int REQUEST_IMAGE_FROM_GALERY = 301;

    private static final int REQUEST_PERMISSION_CAMERA_CODE = 200;
    private static final int REQUEST_PERMISSION_GALERY_CODE = 201;

    private StepImageListener mListener;
    private ImageView mImageView;

    /**
     * The key is stored even when getImage() returns null, so onViewCreated always finds it for
     * fragments built here and relabels Next as Done.
     */
    public static Fragment newInstance(final OpenGraph openGraph) {

        StepImageFragment fragment = new StepImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_image", openGraph.getImage());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_new_step_image;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement StepImageListener.
        mListener = (StepImageListener) context;
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);

        mImageView = view.findViewById(R.id.iv_image);

        // Hides the camera button on devices that have no camera of any kind.
        setVisibility(view, R.id.btn_camera, getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY));
    }

    @Override
    public void setupListeners(View view) {

        super.setupListeners(view);

        setOnClickListener(view, R.id.btn_gallery, this::onGalleryClick);
        setOnClickListener(view, R.id.btn_camera, this::onCameraClick);

        setOnClickListener(view, R.id.btn_next, this::onNextClick);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only a permanently denied permission opens the app settings dialog; after an ordinary denial
     * the screen stays as it is and the user can tap again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Relies on setupViews having already set mImageView. A null or empty image skips the load
        // but still changes the button label.
        if (getArguments() != null && getArguments().containsKey("extra_image")) {

            if (!TextUtils.isEmpty(getArguments().getString("extra_image"))) {

                GlideApp.with(this)
                        .load(getArguments().getString("extra_image"))
                        .into(mImageView);
            }

            setText(view, R.id.btn_next, "Done");
        }
    }

    private void onCameraClick(View view) {

        openCamera();
    }

    /**
     * If the permission is missing, the request is sent and the method returns; EasyPermissions
     * calls it again once CAMERA is granted, and then it gets past the check.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CAMERA_CODE)
    public void openCamera() {

        try {

            if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {

                EasyPermissions.requestPermissions(this, "",
                        REQUEST_PERMISSION_CAMERA_CODE, Manifest.permission.CAMERA);
                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no activity can handle the capture intent, a toast sends the user to the
            // gallery instead of starting the activity.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
            } else {
                Toast.makeText(getContext(), "Photo apps not found in your device. Try from gallery.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void onFotoResultOk(Intent data) {

        try {

            // With no output file given, the camera app returns a small Bitmap under the "data"
            // extra; a null intent or a missing extra ends in the catch and leaves the shown image
            // unchanged.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            mImageView.setImageBitmap(bitmap);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onGalleryClick(View view) {

        openGallery();
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_GALERY_CODE)
    public void openGallery() {

        try {

            // Gallery access is gated on WRITE_EXTERNAL_STORAGE, using the same request-then-rerun
            // flow as openCamera with code 201.
            if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                EasyPermissions.requestPermissions(this, "",
                        REQUEST_PERMISSION_GALERY_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, REQUEST_IMAGE_FROM_GALERY);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Public so StepImageFragment$$OnActivityResult can call it. Glide decodes the picked URI off
     * the main thread and delivers a bitmap fitted to 300 by 300, which replaces the current
     * image.
     */
    public void onGaleryResult(Intent data) {

        GlideApp.with(this)
                .asBitmap()
                .load(data.getData())
                .into(new SimpleTarget<Bitmap>(300, 300) {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                Transition<? super Bitmap> transition) {
                        mImageView.setImageBitmap(bitmap);
                    }
                });
    }

    private void onNextClick(View view) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {

            // A VectorDrawable here counts as no chosen image. The return still runs the finally
            // block, so the listener receives an empty array.
            if (mImageView.getDrawable() instanceof VectorDrawable) {

                return;
            }

            // Any other drawable that is not a BitmapDrawable, or no drawable at all, throws here
            // before anything is written, so the listener also gets an empty array.
            Bitmap bitmap = ((BitmapDrawable)mImageView.getDrawable()).getBitmap();

            // The full bitmap is encoded at JPEG quality 50 with no resizing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

            stream.close();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Runs on every path, so each Next tap notifies the listener exactly once, with the
            // JPEG bytes when compression succeeded.
            mListener.onImageSelected(stream.toByteArray());
        }
    }

    /**
     * Loads a path or URL into the image view in the same way onGaleryResult loads a URI, fitted
     * to 300 by 300.
     */
    void fill(final String imagePath) {

        GlideApp.with(this)
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>(300, 300) {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                Transition<? super Bitmap> transition) {
                        mImageView.setImageBitmap(bitmap);
                    }
                });
    }
}
