// Stand-in for the remote config host (and, in later parts, the device registry and licence
// endpoints). Answers from stubs/data.
import java.io.IOException;
import java.util.List;

final class BackendRoutes {
    private BackendRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(request -> {
            if (!request.host.equals("cdn.streamhost.example")) return false;
            if (!request.path.equals("/new/config.json")) return false;
            StandIn.json(request, 200, StandIn.readData("config.json"));
            return true;
        });
    }
}
