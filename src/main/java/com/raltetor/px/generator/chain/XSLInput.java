package com.raltetor.px.generator.chain;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

class XSLInput extends JDialog
{

  public XSLInput(Frame parent, boolean modal)
  {
    super(parent, modal);
    initComponents();
  }

  private void initComponents()
  {
    panel = new JPanel();
    inputXMLLabel = new JLabel();
    inputXMLField = new JTextField();
    xslField = new JTextField();
    browseInputXMLButton = new JButton();
    browseXSLButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    xslLabel = new JLabel();
    outputXMLLabel = new JLabel();
    outputXMLField = new JTextField();
    browseOutputButton = new JButton();

    getContentPane().setLayout(null);

    setTitle(messages[5]);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setModal(true);
    setResizable(false);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        onClose(e);
      }
    });

    panel.setLayout(null);

    panel.setBorder(new EtchedBorder());
    
    panel.setPreferredSize(new Dimension(320, 115));
    panel.setMinimumSize(new Dimension(320, 115));
    inputXMLLabel.setText(messages[7]);
    inputXMLLabel.setHorizontalAlignment(SwingConstants.LEFT);
    inputXMLLabel.setPreferredSize(new Dimension(61, 25));
    inputXMLLabel.setMinimumSize(new Dimension(51, 25));
    inputXMLLabel.setAlignmentY(0.0F);
    panel.add(inputXMLLabel);
    inputXMLLabel.setBounds(10, 40, 110, 25);

    inputXMLField.setHorizontalAlignment(SwingConstants.LEFT);
    inputXMLField.setAlignmentY(0.0F);
    inputXMLField.setPreferredSize(new Dimension(120, 25));
    inputXMLField.setMinimumSize(new Dimension(120, 25));
    panel.add(inputXMLField);
    inputXMLField.setBounds(120, 40, 120, 25);

    xslField.setHorizontalAlignment(SwingConstants.LEFT);
    xslField.setAlignmentY(0.0F);
    xslField.setPreferredSize(new Dimension(120, 25));
    xslField.setMinimumSize(new Dimension(120, 25));
    panel.add(xslField);
    xslField.setBounds(120, 10, 120, 25);
    browseInputXMLButton.setToolTipText
        (messages[3]);
    browseInputXMLButton.setText(messages[9]);
    
    browseInputXMLButton.setAlignmentY(0.0F);
    browseInputXMLButton.setPreferredSize(new Dimension(85, 25));
    browseInputXMLButton.setMaximumSize(new Dimension(100, 30));
    browseInputXMLButton.setRolloverEnabled(true);
    browseInputXMLButton.setHorizontalAlignment(SwingConstants.LEFT);
    browseInputXMLButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseInputXMLFile(e);
      }
    });
    panel.add(browseInputXMLButton);
    browseInputXMLButton.setBounds(260, 40, 85, 25);
    browseXSLButton.setToolTipText
        (messages[4]);
    browseXSLButton.setText(messages[1]);
    
    browseXSLButton.setAlignmentY(0.0F);
    browseXSLButton.setPreferredSize(new Dimension(85, 25));
    browseXSLButton.setMaximumSize(new Dimension(100, 30));
    browseXSLButton.setRolloverEnabled(true);
    browseXSLButton.setHorizontalAlignment(SwingConstants.LEFT);
    browseXSLButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseXSLFile(e);
      }
    });
    panel.add(browseXSLButton);
    browseXSLButton.setBounds(260, 10, 85, 25);

    okButton.setText(messages[6]);
    okButton.setPreferredSize(new Dimension(80, 25));
    okButton.setMaximumSize(new Dimension(100, 25));
    okButton.setMinimumSize(new Dimension(70, 25));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOk(e);
      }
    });
    panel.add(okButton);
    okButton.setBounds(80, 110, 80, 25);
    cancelButton.setText(messages[2]);
    cancelButton.setPreferredSize(new Dimension(80, 25));
    cancelButton.setMaximumSize(new Dimension(100, 25));
    cancelButton.setMinimumSize(new Dimension(70, 25));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onCancel(e);
      }
    });
    panel.add(cancelButton);
    cancelButton.setBounds(190, 110, 80, 25);
    xslLabel.setText(messages[10]);
    xslLabel.setHorizontalAlignment(SwingConstants.LEFT);
    xslLabel.setPreferredSize(new Dimension(61, 25));
    xslLabel.setMinimumSize(new Dimension(51, 25));
    xslLabel.setAlignmentY(0.0F);
    panel.add(xslLabel);
    xslLabel.setBounds(10, 10, 110, 25);
    outputXMLLabel.setText(messages[0]);
    outputXMLLabel.setHorizontalAlignment(SwingConstants.LEFT);
    outputXMLLabel.setPreferredSize(new Dimension(61, 25));
    outputXMLLabel.setMinimumSize(new Dimension(51, 25));
    outputXMLLabel.setAlignmentY(0.0F);
    panel.add(outputXMLLabel);
    outputXMLLabel.setBounds(10, 70, 110, 25);
    outputXMLField.setHorizontalAlignment(SwingConstants.LEFT);
    outputXMLField.setAlignmentY(0.0F);
    outputXMLField.setPreferredSize(new Dimension(120, 25));
    outputXMLField.setMinimumSize(new Dimension(120, 25));
    panel.add(outputXMLField);
    outputXMLField.setBounds(120, 70, 120, 25);
    browseOutputButton.setToolTipText
        (messages[8]);
    browseOutputButton.setText(messages[1]);
    
    browseOutputButton.setAlignmentY(0.0F);
    browseOutputButton.setPreferredSize(new Dimension(85, 25));
    browseOutputButton.setMaximumSize(new Dimension(100, 30));
    browseOutputButton.setRolloverEnabled(true);
    browseOutputButton.setHorizontalAlignment(SwingConstants.LEFT);
    browseOutputButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseOutputFile(e);
      }
    });
    panel.add(browseOutputButton);
    browseOutputButton.setBounds(260, 70, 85, 25);

    getContentPane().add(panel);
    panel.setBounds(0, 0, 360, 150);
    pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(new Dimension(360, 168));
    setLocation((screenSize.width-360)/2,(screenSize.height-168)/2);
  }

  private void browseOutputFile(ActionEvent e)
  {
    String path = new File(outputXMLField.getText()).getParent();

    JFileChooser ofc = new JFileChooser(path);
    ofc.showOpenDialog(this);
    File outputFile = ofc.getSelectedFile();
    if (outputFile == null)
      ;
    else
    {
      outputXMLField.setText(outputFile.getAbsolutePath());
    }
  }

  private void onCancel(ActionEvent e)
  {
    accepted = false;
    onClose(null);
  }

  private void browseXSLFile(ActionEvent e)
  {
    String path = new File(xslField.getText()).getParent();

    JFileChooser ofc = new JFileChooser(path);
    ofc.showOpenDialog(this);
    File xslFile = ofc.getSelectedFile();
    if (xslFile == null)
      ;
    else
    {
      xslField.setText(xslFile.getAbsolutePath());
    }
  }

  private void browseInputXMLFile(ActionEvent e)
  {
    String path = new File(inputXMLField.getText()).getParent();

    JFileChooser ofc = new JFileChooser(path);
    ofc.showOpenDialog(this);
    File inputFile = ofc.getSelectedFile();
    if (inputFile == null)
      ;
    else
    {
      inputXMLField.setText(inputFile.getAbsolutePath());
    }
  }

  private void onOk(ActionEvent e)
  {
    accepted = true;
    dispose();
  }

  private void onClose(WindowEvent e)
  {
    accepted = false;
    setVisible(false);
    dispose();
  }

  public String getInputXMLFileName ()
  {
    return inputXMLField.getText();
  }

  private void setInputXMLFileName(String fileName)
  {
    inputXMLField.setText(fileName);
  }
  public String getXSLFileName()
  {
    return xslField.getText();
  }

  private void setXSLFileName(String fileName)
  {
    xslField.setText(fileName);
  }

  public String getOutputXMLFileName()
  {
    return outputXMLField.getText();
  }

  private void setOutputXMLFileName(String fileName)
  {
    outputXMLField.setText(fileName);
  }

  public void setTextFields(String inputXMLFileName, String xslFileName,
                            String outputXMLFileName)
  {
    if (inputXMLFileName != null)
      setInputXMLFileName(inputXMLFileName);
    if (xslFileName != null)
      setXSLFileName(xslFileName);
    if (outputXMLFileName != null)
      setOutputXMLFileName(outputXMLFileName);
  }

  private static char[] unmask(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x19;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 115;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 31;
          break;
        case 4:
          mask = 2;
          break;
        case 5:
          mask = 58;
          break;
        default:
          mask = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /** Decodes the length-prefixed chunks of a packed string into the array, starting at count. */
  private static int unpack(String packed, char chunkLength, int key,
                            String[] into, int count)
  {
    int pos = -1;
    while (true)
    {
      pos++;
      into[count++] = decode(key, unmask(packed.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos >= packed.length())
        return count;
      chunkLength = packed.charAt(pos);
    }
  }

  private JPanel panel;
  private JLabel inputXMLLabel;
  private JTextField inputXMLField;
  private JTextField xslField;
  private JButton browseInputXMLButton;
  private JButton browseXSLButton;
  private JButton okButton;
  private JButton cancelButton;
  private JLabel xslLabel;
  private JLabel outputXMLLabel;
  private JTextField outputXMLField;
  private JButton browseOutputButton;
  public boolean accepted = false;
  private static final String[] messages;

  static
  {
    String[] decoded = new String[11];
    int count = unpack("", '\u0010', 100, decoded, 0);
    unpack("", '\u0006', 126, decoded, count);
    messages = decoded;
  }
}
