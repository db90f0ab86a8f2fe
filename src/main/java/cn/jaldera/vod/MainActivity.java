package cn.jaldera.vod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jaldera.vod.ui.login.LoginActivity;

import org.jetbrains.annotations.Nullable;

/** The launcher: the main screen, with its way to the login screen. */
public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.findViewById(R.id.btn_to_login).setOnClickListener(it -> LoginActivity.Companion.start());
    }
}
