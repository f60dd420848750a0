// Stand-in for androidx.navigation's NavController, not served whole here: it keeps the route it was sent to.
package androidx.navigation;

public class NavController {
    private String currentRoute;

    public void navigate(String route) {
        currentRoute = route;
    }

    public String getCurrentRoute() {
        return currentRoute;
    }
}
