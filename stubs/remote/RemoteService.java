// Stands in for Play Core's asset-module service interface.
package remote;

public interface RemoteService {
}
