// Stand-in for the Firebase Realtime Database's Kotlin extensions (not served here): the stand-in
// FirebaseDatabase, which reads <firebase.server.dir>/database.json.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
