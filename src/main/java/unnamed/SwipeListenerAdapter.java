package unnamed;

import com.daimajia.swipe.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.j {
    @Override // com.daimajia.swipe.SwipeLayout.j
    public void a(SwipeLayout swipeLayout) {
    }

    @Override // com.daimajia.swipe.SwipeLayout.j
    public void b(SwipeLayout swipeLayout, float f, float f2) {
    }

    @Override // com.daimajia.swipe.SwipeLayout.j
    public void c(SwipeLayout swipeLayout) {
    }

    @Override // com.daimajia.swipe.SwipeLayout.j
    public void e(SwipeLayout swipeLayout) {
    }

    @Override // com.daimajia.swipe.SwipeLayout.j
    public void f(SwipeLayout swipeLayout, int i, int i2) {
    }
}
