/*
 * Shows the login dialog, with user and password fields and OK and Cancel buttons. OK strips
 * spaces from both fields; an empty value retitles the window "incorrect" and clears both fields.
 * Otherwise OK stores the user name in outbreak.name and sends "ack user password". nortify is the
 * failure path: it retitles the window and clears only the password, and Cancel ends the program
 * with System.exit.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class login extends window
{
    Text user,pass;
    Button ok,cancel;
    public login(Shell shell)
    {
        // No room is passed, since the login window belongs to none.
        super(shell,null);
        create();
    }
    @Override
    public void init()
    {
        shell.setVisible(true);
        shell.open();
    }
    @Override
    public void create()
    {
        shell.setText("Welcome!!");
        shell.setSize(150,100);
        GridLayout layout=new GridLayout();
        layout.numColumns=2;
        shell.setLayout(layout);

        new Label(shell,SWT.NONE).setText("user");
        user=new Text(shell,SWT.NONE);
        user.setLayoutData(new GridData(GridData.FILL_BOTH));

        new Label(shell,SWT.NONE).setText("passwd");
        pass=new Text(shell,SWT.PASSWORD);
        pass.setLayoutData(new GridData(GridData.FILL_BOTH));

        ok=new Button(shell,SWT.PUSH);
        ok.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        ok.setText("OK");
        ok.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    String s,t;
                    s=user.getText().replaceAll(" ","");
                    t=pass.getText().replaceAll(" ","");
                    // For example, " bob " and "p w" become "bob" and "pw", giving "ack bob pw"; a
                    // password made only of spaces counts as empty.
                    if(s.equals("")||t.equals("")) 
                    {
                        shell.setText("incorrect");
                        user.setText("");
                        pass.setText("");
                        return;
                    }
                    else
                    {
                        // The name is stored before the request, whatever the result turns out to
                        // be.
                        outbreak.name=s;
                        request("ack "+s+" "+t);
                    }
                }
            });
        cancel=new Button(shell,SWT.PUSH);
        cancel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        cancel.setText("Cancel");
        cancel.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e){System.exit(0);}
            });
    }
    /**
     * Game, chat and tip callbacks are no-ops here; message is also overridden, so nothing is
     * shown.
     */
    @Override
    public void act(final int counts,final int pre,final int pos){}
    @Override
    public void acs(final String name,final int color){}
    @Override
    public void img(final int counts,final String msg){}
    @Override
    public void display_pre(final int seq,final String quest,final String a1,final String a2,final String a3,final String a4)
    {
    }
    @Override
    public void display_pos(final int a0,final int a1,final int ans){}
    @Override
    public void display_pos(final int a0,final int a1,final int a2,final int a3,final int ans){}
    @Override
    public void message(final String s){}
    @Override
    public void nortify()
    {
        // Posted to the UI thread; the user name stays, so only the password needs retyping.
        outbreak.display.asyncExec(new Runnable()
            {
                public void run()
                {
                    shell.setText("incorrect");
                    pass.setText("");
                }
            });
    }
    @Override
    public void tip(final tipper t){}
}
