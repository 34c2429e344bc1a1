/*
 * A Spinner that shows its prompt instead of the first item until the user picks one. setAdapter
 * wraps the given adapter in a dynamic proxy whose handler forwards every call to it, except
 * getView with a negative position, which returns a view showing the prompt. It then uses
 * reflection to set AdapterView's next and current selected positions to -1, so the closed spinner
 * asks the adapter for position -1.
 */
package com.fentetro.fentetro.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fentetro.fentetro.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter orig) {
        final SpinnerAdapter adapter = wrapAdapter(orig);
        super.setAdapter(adapter);

        // Reset the selection to -1 so the prompt is shown instead of the first item
        try {
            // These AdapterView methods are private and looked up by name; if the lookup or call
            // fails, setAdapter throws a RuntimeException.
            final Method m = AdapterView.class.getDeclaredMethod(
                    "setNextSelectedPositionInt",
                    int.class
            );
            m.setAccessible(true);
            m.invoke(this, -1);

            final Method n = AdapterView.class.getDeclaredMethod(
                    "setSelectedPositionInt",
                    int.class
            );
            n.setAccessible(true);
            n.invoke(this, -1);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The proxy implements only SpinnerAdapter, so getAdapter() cannot be cast back to the
     * concrete class of the adapter passed in.
     */
    protected SpinnerAdapter wrapAdapter(SpinnerAdapter adapter) {
        return (SpinnerAdapter) Proxy.newProxyInstance(
                adapter.getClass().getClassLoader(),
                new Class[] { SpinnerAdapter.class },
                new PromptAdapterHandler(adapter));
    }

    /**
     * Inner, not static, so getContext and getPrompt below refer to the enclosing spinner.
     */
    class PromptAdapterHandler implements InvocationHandler {
        protected SpinnerAdapter delegate;
        protected Method getViewMethod;

        public PromptAdapterHandler(SpinnerAdapter adapter) {
            delegate = adapter;

            try {
                getViewMethod = SpinnerAdapter.class.getMethod(
                        "getView",
                        new Class[] { int.class, View.class, ViewGroup.class });
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public Object invoke(Object proxy, Method m, Object[] args)
                throws Throwable {
            try {
                // getView(-1, …) builds the prompt view; getView(2, …), getCount() and every other
                // call go to the delegate.
                return (m.equals(getViewMethod) && (Integer) (args[0]) < 0 ? createPromptView(
                        (Integer) args[0], (View) args[1], (ViewGroup) args[2])
                        : m.invoke(delegate, args));
            }
            catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the delegate's own exception.
                throw e.getTargetException();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View createPromptView(int mPosition, View convertView,
                                        ViewGroup parent) {
            if (mPosition < 0) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without attaching to parent, as adapter views must be; the layout's
                // root has to be a TextView for the cast to hold.
                TextView t = (TextView) inflater.inflate(
                        R.layout.spinner_item, parent, false);
                t.setText(getPrompt());

                return (t);
            }
            else {
                // For a position of zero or more, the view comes from the delegate as usual.
                return (delegate.getView(mPosition, convertView, parent));
            }
        }

    }

}
