/*
 * Shows the signed-in user's profile tab: a nickname, a round avatar and five rows that each open
 * another activity. Each onResume binds the views again and fills them from values cached in the
 * "feiti" preference store. Until MyApp.tab4_isLoad is set, it also calls handleUserInfo to post
 * the cached email to the server. That static method parses the reply into a User, writes its
 * fields back to the cache and to MyApp statics, and updates the views through the static
 * nicknameTV and userIconIV fields. This is why those views, the nickname and the icon URL are
 * held statically.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class MineFragment extends Fragment implements View.OnClickListener {
    private Context context;

    /**
     * Holds the five clickable rows, filled in onResume from button1 to button5; onClick tells
     * them apart by view id, not by array index.
     */
    private LinearLayout[] button = new LinearLayout[5];
    static String nickname;
    /**
     * Holds the icon URL read from the cache before the fetch; handleUserInfo compares it with the
     * server's URL to decide whether to ask for a fresh download.
     */
    static String icon_url_normal;
    /**
     * Static so that the callback inside the static handleUserInfo can reach the views last bound
     * in onResume.
     */
    static TextView nicknameTV;
    static ImageView userIconIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is reused for cache reads, image downloads, the avatar animation
        // and the intents built in go.
        context = getActivity().getApplicationContext();
        RelativeLayout topBar = (RelativeLayout) getView().findViewById(R.id.top_bar);
        RelativeLayout topBar2 = (RelativeLayout) getView().findViewById(R.id.top_bar2);
        // Exactly one of the two top bars stays visible: on API 19 and above the first is hidden,
        // and below it the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19是4.4(Android版本的换代)
            topBar.setVisibility(View.GONE);
        } else {
            topBar2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are looked up again on every resume, so the static view fields point at this
        // fragment's current layout.
        button[0] = (LinearLayout) getView().findViewById(R.id.button1);
        button[1] = (LinearLayout) getView().findViewById(R.id.button2);
        button[2] = (LinearLayout) getView().findViewById(R.id.button3);
        button[3] = (LinearLayout) getView().findViewById(R.id.button4);
        button[4] = (LinearLayout) getView().findViewById(R.id.button5);

        // All five ids must exist in the layout; a missing one leaves a null slot, and
        // setOnClickListener on it would throw.
        for (LinearLayout l : button) {
            l.setOnClickListener(this);
        }

        userIconIV = (ImageView) getView().findViewById(R.id.user_icon);
        nicknameTV = (TextView) getView().findViewById(R.id.nickname);
        nickname = SPCache.getString(getActivity().getApplicationContext(), "feiti", "nickname");
        if (nickname != null) {
            nicknameTV.setText(nickname);
        }

        icon_url_normal = SPCache.getString(context, "feiti", "icon_url_normal");
        // Only a cached URL containing "!normal" is downloaded; an empty cached value takes the
        // local-file branch below, and null or any other value leaves the current image as it is.
        if (icon_url_normal != null && icon_url_normal.contains("!normal")) {
            Net.downloadImage(context, icon_url_normal, "/feiwa/img/", true, true, new Net.ImageCallback() {
                @Override
                public void getImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        userIconIV.setImageBitmap(IO.toRoundBitmap(bitmap));
                    }
                }
            });
        } else if ("".equals(icon_url_normal)) {
            icon_url_normal = SPCache.getString(context, "feiti", "icon_url_normal");
            userIconIV.setImageBitmap(IO.toRoundBitmap(BitmapFactory.decodeFile(icon_url_normal)));
        }

        // User info is fetched at most once per sign-in: the flag is set only after a usable reply
        // and cleared by MyApp.logout, so a failed or empty reply makes the next resume try again.
        if (!MyApp.tab4_isLoad) {
            handleUserInfo(context, SPCache.getString(context, "feiti", "email"));
        }

        // what_text_update is not reset here, so this reread of the cached nickname repeats on
        // every resume until other code changes the flag.
        if (MyApp.what_text_update.equals("my_nickname")) {
            nickname = SPCache.getString(getActivity().getApplicationContext(), "feiti", "nickname");
            if (nickname != null) {
                nicknameTV.setText(nickname);
            }
        }
    }

    public static void handleUserInfo(final Context context, String email) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (email != null) {
            map.put("email", email);
            Net.RequestPost("http://203.0.113.10:8080/feiwa/user/query_user_info16.do", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // A null reply, an empty reply or the failure marker changes nothing and
                    // leaves tab4_isLoad false.
                    if (result != null && !result.equals("") && !result.equals("com.youhuaspace.failure")) {
                        User user = JSON.parseObject(result, User.class);
                        // The server's nickname replaces the static one; a null nickname is still
                        // written to the cache below, but the label keeps its old text.
                        nickname = user.getNickname();
                        if (nickname != null) {
                            nicknameTV.setText(nickname);
                        }
                        SPCache.set(context, "feiti", "email", user.getEmail());
                        SPCache.set(context, "feiti", "user_id", user.getUser_id());
                        SPCache.set(context, "feiti", "nickname", nickname);
                        SPCache.set(context, "feiti", "feiwahao", user.getFeiwahao());
                        SPCache.set(context, "feiti", "word", user.getPword());
                        MyApp.feiwamoney = user.getFeiwamoney();
                        MyApp.event = user.getEvent();
                        SPCache.set(context, "feiti", "gender", user.getGender());
                        SPCache.set(context, "feiti", "country", user.getCountry());
                        SPCache.set(context, "feiti", "province", user.getProvince());
                        SPCache.set(context, "feiti", "city", user.getCity());
                        SPCache.set(context, "feiti", "signature", user.getSignature());
                        SPCache.set(context, "feiti", "number3", user.getNumber3());

                        MyApp.vip_end_datetime = user.getVip_end_datetime();
                        // Without a server icon URL, the cached URL and the current avatar are
                        // both kept.
                        if (user.getIcon_url_normal() != null) {
                            SPCache.set(context, "feiti", "icon_url_normal", user.getIcon_url_normal());
                            // only force a fresh download when the icon URL has changed
                            boolean is_new = true;
                            // Example: if the cached URL equals the new one, is_new is false and
                            // the download is not told to refresh; if the cached URL is different
                            // or null, is_new stays true.
                            if (icon_url_normal != null && icon_url_normal.equals(user.getIcon_url_normal())) {
                                is_new = false;
                            }
                            Net.downloadImage(context, user.getIcon_url_normal(), "/feiwa/img/", true, is_new, new Net.ImageCallback() {
                                @Override
                                public void getImage(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        userIconIV.setImageBitmap(IO.toRoundBitmap(bitmap));
                                    }
                                }
                            });
                        }
                        // Set last, only after the cache and statics are updated, so that later
                        // resumes skip the request.
                        MyApp.tab4_isLoad = true;
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // Row one starts the scale animation on the avatar and opens the profile screen at
                // once, without waiting for the animation to end.
                Animation scale = AnimationUtils.loadAnimation(context, R.anim.search_pic);
                userIconIV.startAnimation(scale);
                go(MeUserInfoActivity.class);
                break;
            case R.id.button2:
                go(FeibiActivity.class);
                break;
            case R.id.button3:
                go(HelpActivity.class);
                break;
            case R.id.button4:
                go(FeedbackActivity.class);
                break;
            case R.id.button5:
                go(SetActivity.class);
                break;
        }
    }

    /**
     * Starts the given activity through the fragment; the application context only serves to name
     * the target class in the intent.
     */
    private void go(Class c) {
        startActivity(new Intent(context, c));
    }
}
