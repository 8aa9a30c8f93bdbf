/*
 * Manual smoke test that opens one content file under external storage with a fresh JwgtEngine. It
 * reads the cover, the menu XML and one PNG entry, discards the results and closes the file,
 * logging only the path and any open failure.
 */
package com.garsavel.engine;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

public class JwgtEngineTest {

    private static final String TAG = "JwgtEngineTest";

    public static void doTest(Context ctx) {
        String baseDir = Environment.getExternalStorageDirectory().getPath();
        
        String test1 = baseDir + "/ansystem/小学奥数训练.JWG";
        
        test1(test1);
    }
    
    private static void test1(String jwgtFile) {
        // A new instance rather than getInstance, so the shared engine's handle is left untouched.
        JwgtEngine engine = new JwgtEngine();
        Log.d(TAG, "test path:" + jwgtFile);
        if (engine.open(jwgtFile)) {
            engine.readCover();
            engine.readMenuXml();
            engine.readData("png/奥数训练.png");
            engine.close();
        } else {
            Log.d(TAG, "open failure!");
        }
    }
}
