package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

/** A backend that receives {@link TransportRequest}s. */
public interface UploadBackend {

  /**
   * Returns the event to use in place of the one given.
   */
  EventInternal prepare(EventInternal event);

  /**
   * Sends a request to the backend.
   */
  BackendResponse send(BackendRequest request);
}
