package cn.jaldera.vod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jaldera.vod.ui.login.LoginActivity;

import com.norbelia.video.ui.main.fragment.HomeRankChildFragment;
import com.norbelia.video.ui.main.fragment.NewSpecialFragment;

import org.jetbrains.annotations.Nullable;

/** The launcher: the main screen, with the rank list, the special topics and its way to the login screen. */
public final class MainActivity extends AppCompatActivity {
    /** The type whose rank list the main screen shows. */
    private static final int RANK_TYPE_ID = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold btn_to_login, rank_container and special_container.
        this.setContentView(R.layout.activity_main);
        this.findViewById(R.id.btn_to_login).setOnClickListener(it -> LoginActivity.Companion.start());
        // On recreation the fragment manager restores both fragments with their state; replacing
        // them again would discard it.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rank_container, HomeRankChildFragment.Companion.instance(RANK_TYPE_ID))
                    .replace(R.id.special_container, NewSpecialFragment.Companion.instance())
                    .commit();
        }
    }
}
