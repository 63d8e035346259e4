package com.chat.uikit.contacts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The new-friends screen that the new-contact notification opens. Nothing in the tree says what it
 * lists, so it is the plain screen its one caller needs: an intent target.
 */
public class NewFriendsActivity extends AppCompatActivity {
}
