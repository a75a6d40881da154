package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A dialog window with a list component allowing the user to select items
 * and confirm or cancel the selection.
 * 
 */
class SelectItemDialog extends JDialog {

  private JPanel contentPanel;
  private JLabel messageLabel;
  private JScrollPane listScroll;
  private JList list;
  private JPanel buttonPanel;
  private JButton okButton;
  private JButton cancelButton;

  private boolean confirmed;

  private static final String[] strings;

  private static int defaultSelectionMode;
  private static int multiSelectionMode;

  // decodes the string table
  static {
    String[] decoded = new String[10];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0007';
    int pos = -1;
    decodeLoop: while (true) {
      int key = 39;
      pos++;
      String chunk = source.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toDecodeChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              break;
            }
            break decodeLoop;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              continue decodeLoop;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            break;
        }
        key = 86;
        pos++;
        chunk = source.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
    defaultSelectionMode = ListSelectionModel.SINGLE_SELECTION;
    multiSelectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  }

  SelectItemDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    this.confirmed = false;
    applyDefaultSelectionMode();
    listScroll.getVerticalScrollBar().setUnitIncrement(2);
    listScroll.getHorizontalScrollBar().setUnitIncrement(2);
  }

  private void initComponents() {
    contentPanel = new JPanel();
    messageLabel = new JLabel();
    listScroll = new JScrollPane();
    list = new JList();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    setTitle(strings[1]);
    setName(strings[2]);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        dismiss(evt);
      }
    });

    contentPanel.setLayout(new BorderLayout(2, 5));
    contentPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
    contentPanel.setPreferredSize(new java.awt.Dimension(320, 350));
    contentPanel.setMinimumSize(new java.awt.Dimension(150, 150));

    messageLabel.setText(strings[3]);
    messageLabel.setForeground(Color.black);
    messageLabel.setPreferredSize(new Dimension(300, 40));
    messageLabel.setName(strings[0]);
    messageLabel.setMinimumSize(new Dimension(160, 20));
    messageLabel.setMaximumSize(new java.awt.Dimension(1000, 200));
    messageLabel.setAutoscrolls(true);
    messageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    contentPanel.add(messageLabel, strings[5]);

    listScroll.setPreferredSize(new Dimension(280, 300));
    listScroll.setMinimumSize(new Dimension(100, 40));
    listScroll.setMaximumSize(new Dimension(1200, 800));

    list.setBorder(new EtchedBorder());
    list.setMaximumSize(new Dimension(1200, 10800));
    list.setMinimumSize(new Dimension(100, 40));

    listScroll.setViewportView(list);
    contentPanel.add(listScroll, strings[4]);

    okButton.setPreferredSize(new Dimension(80, 30));
    okButton.setText(strings[9]);
    okButton.setMaximumSize(new Dimension(300, 160));
    okButton.setMinimumSize(new Dimension(40, 20));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onOk(evt);
      }
    });
    buttonPanel.add(okButton);

    cancelButton.setPreferredSize(new Dimension(80, 30));
    cancelButton.setLabel(strings[8]);
    cancelButton.setMaximumSize(new Dimension(300, 160));
    cancelButton.setMinimumSize(new Dimension(40, 20));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onCancel(evt);
      }
    });
    buttonPanel.add(cancelButton);
    contentPanel.add(buttonPanel, strings[7]);

    getContentPane().add(contentPanel, strings[6]);
    pack();
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(new Dimension(350, 400));
    setLocation((size.width - 350)/2, (size.height - 400)/2);
  }

  private void onCancel(ActionEvent evt) {
    confirmed = false;
    dismiss(null);
  }
  
  private void onOk(ActionEvent evt) {
    if (!list.isSelectionEmpty()) {
      confirmed = true;
      dismiss(null);
    }
  }
  
  private void dismiss(WindowEvent evt) {
    setVisible(false);
    dispose();
  }
  
  void setItems(String[] items) {
    list.setListData(items);
    list.revalidate();
  }

  void setDialogTitle(String title) {
    setTitle(title);
  }

  void setMessage(String message) {
    messageLabel.setText(message);
  }

  void setPrompt(String prompt) {
    setMessage(prompt);
  }

  void clearItems() {
    setItems(new String[0]);
  }
  
  String[] getSelectedItems() {
    PxUserDataManager[] tmpUserDataManagers = PxGeneratorWrapper.getUserDataManagers();
    if (list.isSelectionEmpty()) {
      return new String[0];
    }
    Object[] select = list.getSelectedValues();
    String[] result = new String[select.length];
    boolean checkBounds = tmpUserDataManagers == null;
    int i = 0;
    while (true) {
      if (checkBounds) {
        if (i >= select.length) {
          return result;
        }
        checkBounds = false;
        continue;
      }
      result[i] = (String)select[i];
      i++;
      checkBounds = true;
    }
  }

  boolean isConfirmed() {
    return confirmed;
  }

  void setSelectionMode(int selectionMode) {
    list.setSelectionMode(selectionMode);
  }

  void applyDefaultSelectionMode() {
    setSelectionMode(defaultSelectionMode);
  }

  void applyMultiSelectionMode() {
    setSelectionMode(multiSelectionMode);
  }

  private static char[] toDecodeChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 28;
          break;
        case 1:
          mask = 61;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 28;
          break;
        case 4:
          mask = 104;
          break;
        case 5:
          mask = 67;
          break;
        default:
          mask = 88;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
