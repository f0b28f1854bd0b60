package revolver;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Общий класс MIDlet приложения
 */
public class RevolverMIDlet extends MIDlet implements CommandListener
{
    /**
     * This is set only by pauseApp and cleared at the end of startApp.
     */
    private boolean midletPaused = false;


    public void startMIDlet()
    {
        // Создание графического интерфейса
        RevolverCanvas canvas = new RevolverCanvas(this);
        // Установка графического интерфейса для текущего MIDlet
        getDisplay().setCurrent(canvas);
    }


    /**
     *
     * Начало или продолжение работы MIDlet. Вызывается методом startApp после
     * приостановления приложения, если пользователь продолжил работу в
     * этом MIDlet.
     *
     */
    public void resumeMIDlet() {};


    /**
     * Метод устанавливает объект Displayable для данного MIDlet
     * Экран, предшествующий объекту Displayable, определен
     * в обработке событий
     * @param alert Экран Alert (при определении), генерируемый во время
     * работы MIDlet
     * @param nextDisplayable Следующий экран (если экран Alert отсутствует)
     * или экран, следующий за экраном Alert
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable)
    {
        Display display = getDisplay();
        // Display.setCurrent with an Alert shows the alert first and then nextDisplayable; without
        // an alert the screen switches directly.
        if (alert == null)
        {
            display.setCurrent(nextDisplayable);
        }
        else
        {
            display.setCurrent(alert, nextDisplayable);
        }
    }


    /**
     * Реализация метода {@link javax.microedition.lcdui.CommandListener
     * CommandListener}
     * @param cmd команда, активированная пользователем
     * @param disp текущий экран
     */
    public void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == exitCommand)
        {
            exitMIDlet();
        }
    }
    


    private Command exitCommand;
    private Form form;


    /**
     * Создание команды выхода
     * @return Объект команды выхода
     */
    public Command getExitCommand()
    {
        // The command is created once and shared, so every caller gets the same object.
        if (exitCommand == null)
        {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }


    /**
     * Создание графического объекта Form
     * @return Объект Form
     */
    public Form getForm()
    {
        // The form is built on the first call and reused, so later calls get the same form with
        // the exit command and listener already attached.
        if (form == null)
        {
            form = new Form("");
            // Для управление экраном предназначена команда выхода
            form.addCommand(getExitCommand());
            // Обработчиком этой команды является текущий класс,
            // поэтому используем метод слушателя
            form.setCommandListener(this);
        }
        return form;
    }


    /**
     * Получение объекта Display для данного устройства
     * @return Объект Display для данного устройства
     */
    public Display getDisplay()
    {
        return Display.getDisplay(this);
    }


    /**
     * Выход из MIDlet
     */
    public void exitMIDlet()
    {
        // Очистка дисплея
        switchDisplayable(null, null);
        // Уничтожение MIDlet
        destroyApp(true);
        // Уведомление диспетчера приложений, что MIDlet уничтожен
        notifyDestroyed();
    }

    // Реализация метода MIDlet
    public void startApp()
    {
        // startApp runs on first launch and again after every pause, so the flag keeps a second
        // canvas from being created; resumeMIDlet does nothing, leaving the current canvas on
        // screen.
        if (midletPaused)
        {
            // Активация и возобновление работы отложенного MIDlet
            resumeMIDlet();
        }
        else
        {
            // Активация и запуск MIDlet с нуля
            startMIDlet();
        }
        // This is cleared after both branches, so only a later pauseApp can send the next startApp
        // to resumeMIDlet.
        midletPaused = false;
    }

    // Реализация метода MIDlet
    public void pauseApp()
    {
        // Установка флага приостановки
        midletPaused = true;
    }

    // Реализация метода MIDlet
    public void destroyApp(boolean unconditional) {}
    
}
