/*
 * Signs the user in with a Google account, or lets them continue as a guest, and passes the
 * returned ID token to LoginViewModel for the app's own login. initData must run first: it builds
 * the sign-in options and client that onClick uses, and it starts watching userInfoLiveData.
 * Tapping tv_google_login launches the sign-in intent with request code 100. onActivityResult
 * sends that code to handleSignInResult, which takes out the ID token and calls
 * loginAppGoogleDialog. The resulting ApiResponse arrives in observeLoginResult, which stores the
 * user, records tracking events, and then either opens MainActivity or just finishes.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.solnero.androidwatermark.base.AppBaseActivity
import com.solnero.androidwatermark.databinding.ActivityGoogleLoginBinding
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.repository.UserLiveData
import com.solnero.androidwatermark.util.AccountTracker
import com.solnero.androidwatermark.util.showToast
import com.solnero.androidwatermark.viewmodle.LoginViewModel

class GoogleLoginActivity : AppBaseActivity<LoginViewModel,ActivityGoogleLoginBinding>(), View.OnClickListener {
    override fun getLayoutId(): Int{
        return R.layout.activity_google_login
    }

    /**
     * Both fields are lateinit and are assigned only in initData, so a click handled before
     * initData runs would throw UninitializedPropertyAccessException.
     */
    private lateinit var signInOptions: GoogleSignInOptions
    private lateinit var googleSignInClient: GoogleSignInClient

    override fun createViewModel(): LoginViewModel {
        return ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun initData(savedInstanceState: Bundle?) {
        // requestIdToken is what makes account.idToken non-null later in handleSignInResult.
        signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions)
        // Passes this activity to the layout's click listener variable, so both buttons reach
        // onClick.
        binding.setClickListener(this)
        observeLoginResult()
    }
    override fun getPageName(): String {
        return ""
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_google_login -> {
                val signInIntent = googleSignInClient.signInIntent
                // The code 100 must match the branch in onActivityResult, or the sign-in result is
                // dropped.
                startActivityForResult(signInIntent, 100) // 使用 startActivityForResult
            }
            R.id.tv_login_tourist ->{
                // In guest mode the activity finishes after starting MainActivity, so pressing
                // back does not return to this login screen.
                AccountTracker.trackClick("游客模式","登录页", elementId = "登录页-游客模式")

                startActivity(Intent(this@GoogleLoginActivity, MainActivity::class.java))
                finish()
            }

        }
    }
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // A failed or cancelled sign-in is thrown here as ApiException and handled by the
            // catch below.
            val account = completedTask.getResult(ApiException::class.java)
            val token = account.idToken
            // A null token ends the flow silently, with no login call and no toast.
            if (token != null) {
                (viewModel as LoginViewModel).loginAppGoogleDialog(token)
            }
        } catch (e: ApiException) {
            // A sign-in failure is only logged by status code, and the user sees no message.
            Log.e("e", e.statusCode.toString())
        }
    }
    private fun observeLoginResult() {
        (viewModel as LoginViewModel).userInfoLiveData.observe(this) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    // Stores the user in the shared UserLiveData instance before navigating, so
                    // other screens can read it.
                    UserLiveData.getInstance().value = response.data
                    Log.e("username", response.data.username)
                    Log.e("uid", response.data.uid.toString())
                    AccountTracker.login(response.data.username)
                    AccountTracker.trackLoginSuccess()

                    // A missing extra counts as false and opens MainActivity with
                    // googleLogin=true; when fromOpenVIP is true the activity only finishes and
                    // returns to its caller.
                    if(this.intent.getBooleanExtra("fromOpenVIP", false)==false)
                    {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("googleLogin", true)
                        startActivity(intent)
                    }

                    finish()
                }
                is ApiResponse.Error -> {
                    // On error the activity stays open, so the user can try again.
                    AccountTracker.trackLoginFailure()
                    showToast(R.string.email_google_tip)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 确保我们处于登录请求
        when (requestCode) {
            // Any other request code is ignored after super has handled it.
            100 -> {
                // Google 登录请求处理
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }
        }
    }
}
