// Stand-in for Firebase Storage's Kotlin extensions (not served here): the stand-in FirebaseStorage, whose
// files live under <firebase.server.dir>/storage/.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
