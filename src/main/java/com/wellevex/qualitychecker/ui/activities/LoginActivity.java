/*
 * Runs a two-request login in which the credential check must answer true before the token request
 * is sent. Only a successful token response stores the credentials and session and opens Home.
 * Every failure path just shows a toast and leaves the form for another try.
 */
package com.wellevex.qualitychecker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.models.AccessTokenRequest;
import com.wellevex.qualitychecker.models.TokenResponse;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. A saved username goes straight to Home (logout removes it and comes back here);
 * otherwise the portal checks the credentials, and a session token is fetched before Home opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The portal roles that may use the app.
     */
    private static final String[] ROLES = {"QC"};

    private SharedPreferences sharedPreferences;
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file holds the username checked here and the username and password
        // written after a successful token fetch.
        sharedPreferences = getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        // Only the presence of the username is checked; the saved session token is not examined
        // here.
        if (sharedPreferences.getString("username", null) != null) {
            openHome();
            // Returning before setContentView means the login views are never inflated, so
            // username and password stay null.
            return;
        }

        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        Button loginBtn = findViewById(R.id.login_btn);
        // The username is trimmed but the password is sent as typed, so surrounding spaces in a
        // password count.
        loginBtn.setOnClickListener(v -> login(username.getText().toString().trim(), password.getText().toString()));
    }

    private void login(String user, String pass) {
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Enter username and password", Toast.LENGTH_SHORT).show();
            return;
        }
        InspectionReportService.getInstance().isUserAuthenticated(user, pass, ROLES, new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Boolean.TRUE.equals treats a null body, a false body or an error response alike
                // as a rejection.
                if (Boolean.TRUE.equals(response.body())) {
                    fetchSession(user, pass);
                } else {
                    Toast.makeText(LoginActivity.this, "Invalid username or password", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Login failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchSession(String user, String pass) {
        ApiServiceFactory.getApiService().fetchAccessToken(new AccessTokenRequest(user, pass)).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // An HTTP error status and an empty body both land in the else branch with the
                // same message.
                if (response.isSuccessful() && response.body() != null) {
                    // Credentials are stored only after the token arrives, so a failed token fetch
                    // leaves the launcher check in onCreate false on the next start.
                    sharedPreferences.edit().putString("username", user).putString("password", pass).apply();
                    new SessionManager(LoginActivity.this).saveSession(response.body().getToken(), response.body().getExpiresAt());
                    openHome();
                } else {
                    Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Login failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the login screen from the back stack, so Back from Home does not return
        // here.
        finish();
    }
}
