package tv.buka.sdk.utils;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * AsyncTask whose every step is handed to the AsyncTaskSteps given at construction.
 */
public class NetWorkAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

    public interface AsyncTaskSteps {
        void onPreExecute();

        HashMap<String, Object> doInBackground(String... params);

        void onProgressUpdate(Integer... progress);

        void onPostExecute(HashMap<String, Object> object);

        void onCancelled();
    }

    private AsyncTaskSteps steps;

    public NetWorkAsyncTask(AsyncTaskSteps steps) {
        this.steps = steps;
    }

    @Override
    protected void onPreExecute() {
        steps.onPreExecute();
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... params) {
        return steps.doInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        steps.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        steps.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        steps.onCancelled();
    }
}
