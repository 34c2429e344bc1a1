package unnamed;

import com.google.android.datatransport.runtime.backends.BackendResponse;

/** A backend that receives {@link TransportRequest}s. */
public interface UploadBackend {

  /**
   * Returns the event to use in place of the one given.
   */
  BackendEvent prepare(BackendEvent event);

  /**
   * Sends a request to the backend.
   */
  BackendResponse send(TransportRequest request);
}
